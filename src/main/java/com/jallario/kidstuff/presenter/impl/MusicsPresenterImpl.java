/*
 * Forwards each music-screen action one-to-one to the MusicsView given at construction, and keeps
 * no state of its own. The only decision is in loadListData, where the page event chooses between
 * adding to the shown list and replacing it. Progress and seek values pass through unchanged, so
 * the view alone sets their range.
 */
package com.jallario.kidstuff.presenter.impl;

import android.content.Context;

import com.jallario.kidstuff.presenter.MusicsPresenter;
import com.jallario.kidstuff.presenter.MusicsView;
import com.jallario.kidstuff.util.Constants;

import java.util.HashMap;
import java.util.List;

/**
 * Passes the music screen's actions on to its MusicsView, which sends the player broadcasts.
 */
public class MusicsPresenterImpl implements MusicsPresenter {

    private final Context mContext;
    private final MusicsView mMusicsView;

    /**
     * The view is held for the presenter's whole life. Each method below calls it with no null
     * check, so a null view fails on the first call.
     */
    public MusicsPresenterImpl(Context context, MusicsView musicsView) {
        this.mContext = context;
        this.mMusicsView = musicsView;
    }

    /** EVENT_LOAD_MORE_DATA appends the list; any other event (EVENT_REFRESH_DATA) replaces it. */
    @Override
    public void loadListData(int pageIndex, List<HashMap<String, Object>> list) {
        // Only this one constant appends. For example, EVENT_REFRESH_DATA, or any other value,
        // takes the else branch and replaces the list.
        if (pageIndex == Constants.EVENT_LOAD_MORE_DATA) {
            mMusicsView.addMoreMusicsList(list);
        } else {
            mMusicsView.refreshMusicsList(list);
        }
    }

    @Override
    public void onStartPlay() {
        mMusicsView.startPlayMusic();
    }

    @Override
    public void onStopPlay() {
        mMusicsView.stopPlayMusic();
    }

    @Override
    public void onPausePlay() {
        mMusicsView.pausePlayMusic();
    }

    @Override
    public void onPrevClick() {
        mMusicsView.playPrevMusic();
    }

    @Override
    public void onNextClick() {
        mMusicsView.playNextMusic();
    }

    @Override
    public void onRePlay() {
        mMusicsView.rePlayMusic();
    }

    @Override
    public void refreshPageInfo(HashMap<String, Object> currMuiscInfo, int pageIndex) {
        // The track map and pageIndex are handed over as they are, and a null map reaches the view
        // unchanged.
        mMusicsView.refreshPageInfo(currMuiscInfo, pageIndex);
    }

    @Override
    public void refreshProgress(int progress) {
        // Both progress methods only pass the int on, so any scaling belongs to the caller and the
        // view.
        mMusicsView.refreshPlayProgress(progress);
    }

    @Override
    public void refreshSecondProgress(int progress) {
        mMusicsView.refreshPlaySecondProgress(progress);
    }

    @Override
    public void seekTo(int progress) {
        // The presenter does not clamp the seek position.
        mMusicsView.seekToPosition(progress);
    }
}
