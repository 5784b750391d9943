/*
 * The three phases of input: idle, typing a code, and showing predictions.
 */
package com.cyralin.wubiime.ime.input;

/**
 * 输入状态：空闲、输入中、联想
 */
public enum InputState {
    STATE_IDLE, STATE_INPUT, STATE_PREDICT
}
