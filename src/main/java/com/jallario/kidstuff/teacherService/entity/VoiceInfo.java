package com.jallario.kidstuff.teacherService.entity;

/**
 * The voice item VoiceService works on.
 */
public class VoiceInfo {
}
