/*
 * Holds the number, question text and arrow views of a help question row.
 */
package com.evvinia.EvviniaClient.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class QuestionHolder {
    public TextView indexText;
    public TextView questionText;
    public ImageView arrowIcon;
}
