/*
 * Declares the callbacks a music screen implements so a presenter can replace or append its track
 * list, drive playback, update page info and progress, and seek.
 */
package com.jallario.kidstuff.presenter;

import java.util.HashMap;
import java.util.List;

public interface MusicsView {
    void refreshMusicsList(List<HashMap<String, Object>> list);

    void startPlayMusic();

    void stopPlayMusic();

    void pausePlayMusic();

    void rePlayMusic();

    void playNextMusic();

    void playPrevMusic();

    void refreshPageInfo(HashMap<String, Object> musicInfo,int pageIndex);

    void refreshPlayProgress(int progress);

    void refreshPlaySecondProgress(int secondProgress);

    void seekToPosition(int pos);

    void addMoreMusicsList(List<HashMap<String, Object>> musicList);

}
