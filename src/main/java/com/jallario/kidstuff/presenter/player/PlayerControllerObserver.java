/*
 * Declares the commands a player controller accepts: prepare or start a PlayerModel, pause, stop,
 * reset, seek, loop and release.
 */
package com.jallario.kidstuff.presenter.player;

/**
 * 统一调用
 * 只需调用此方法 其余不必关心
 * 播放器模块控制机
 */

public interface PlayerControllerObserver {

    void startCall(PlayerModel playerModel);

    void pauseCall();

    void stopCall();

    void resetCall();

    void prepareCall(PlayerModel url);

    void seekCall(int time);

    void loopCall(boolean loop);

    void relasePlayerServer();

}
