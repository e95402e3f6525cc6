/*
 * Bit flags for the player's state word. Play states fall in PLAY_STATE_MASK, seek states in
 * SEEK_MASK and audio-focus marks in TEMPOARY_MASK, and the three groups share no bits.
 */
package com.jallario.kidstuff.widget.player;

public interface IPlayerController {
	int PLAY_STOP = 0x00000000;
	int PLAY_ERROR = 0x00000010;
	int PLAY_COMPLETED = 0x00000020;
	int PREPARE_START = 0x00000001;
	int PREPARE_PAUSE = 0x00000002;
	int PLAYING_START = 0x00000004;
	int PLAYING_PAUSE = 0x00000008;

	int PLAY_STATE_MASK = 0x0000003f;

	int SEEKING = 0x00000100;
	int SEEKED = 0x00000200;

	int SEEK_MASK = 0x00000300;

	int TEMPOARY_PAUSE = 0x00010000;
	int TEMPOARY_LOWVALUME = 0x00020000;

    int TEMPOARY_MASK = TEMPOARY_PAUSE|TEMPOARY_LOWVALUME;
}
