/*
 * Declares the actions a music screen forwards to its presenter: loading pages of track maps,
 * playback controls, refreshing page info and progress, and seeking.
 */
package com.jallario.kidstuff.presenter;

import java.util.HashMap;
import java.util.List;

public interface MusicsPresenter {
    void loadListData(int pageIndex, List<HashMap<String, Object>> list);

    // 执行播放
    void onStartPlay();

    // 停止播放
    void onStopPlay();

    void onPausePlay();

    void onPrevClick();

    void onNextClick();

    void onRePlay();

    void refreshPageInfo(HashMap<String, Object> currMuiscInfo,int pageIndex);

    void refreshProgress(int progress);

    void refreshSecondProgress(int progress);

    void seekTo(int progress);
}
