/*
 * Integer codes for the four play modes: single-track loop, in-order play, list loop and shuffle.
 */
package com.jallario.kidstuff.presenter.player;

/**
 * 定义播放模式
 *     单曲播发。顺序播放，列表循环，随机播放
 */
public class MusicPlayMode {
    public static final int MPM_SINGLE_LOOP_PLAY = 0;
    public static final int MPM_ORDER_PLAY = 1;
    public static final int MPM_LIST_LOOP_PLAY = 2;
    public static final int MPM_RANDOM_PLAY = 3;
}
