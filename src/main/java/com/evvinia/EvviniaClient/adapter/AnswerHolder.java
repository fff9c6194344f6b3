/*
 * Holds the answer TextView of a recycled help answer row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.TextView;

final class AnswerHolder {
    public TextView answerText;
}
