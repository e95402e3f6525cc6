package com.jallario.kidstuff.presenter.player;

/**
 * 音频播放状态的观察者
 */
public interface PlayerChangeObserver {

    /**
     * 播放器缓存数据的改变
     *
     * @param index    当前播放的index
     * @param model    正在播放的model
     * @param percent  当前缓存的百分比
     */
    void onPlayBuffing(int index, PlayerModel model, float percent);

    /**
     * 播放结束
     *
     * @param index 当前播放器的序号
     * @param model     正在播放的播放属性
     */
    void onPlayComplete(int index, PlayerModel model);

    /**
     * 播放出错的回调
     *
     * @param errorId     错误Id(参考MediaPlayer)
     * @param errorString 错误描述
     */
    void onPlayError(int index, PlayerModel model, int errorId, String errorString);

    /**
     * 播放暂停时回调的方法
     */
    void onPlayPause(int index, PlayerModel model);

    /**
     * 准备播放完成
     */
    void onPlayPrepared(int index, PlayerModel model);

    /**
     * 准备播放时调用
     */
    void onPlayPreparing(int index, PlayerModel model);

    /**
     * 当播放调用star()开始后回调的方法
     */
    void onPlayStared(int index, PlayerModel model);

    /**
     * 播放停止
     *
     * @param index 当前播放器的序号
     * @param model    正在播放的播放属性
     */
    void onPlayStop(int index, PlayerModel model);

    /**
     * 播放器进度改变后的回调
     *
     * @param position    播放的播放器的位置
     */
    void onSeekChanged(int index, PlayerModel playerModel, int position, int percent);

    /**
     * 正在改变播放器的播放进度的回调
     */
    void onSeekChanging(int index, PlayerModel playerModel, int position, int percent);
    /**
     * 服务应用第一次启动时调用
     */
    void onStartServer();
}
