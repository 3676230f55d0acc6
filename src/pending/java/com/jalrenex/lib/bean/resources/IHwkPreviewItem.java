package com.jalrenex.lib.bean.resources;

import androidx.annotation.NonNull;

/**
 * Declared in Java so that implementers override the get/set functions while Kotlin callers may
 * read them as properties (hwkQuID, hwkScore) as well.
 */
public interface IHwkPreviewItem {
    double getHwkDifficulty();

    int getHwkQuID();

    /**
     * Question number and score are writable, so implementers can renumber and rescore.
     */
    @NonNull
    String getHwkQuNumber();

    void setHwkQuNumber(@NonNull String number);

    int getHwkQuTypeID();

    @NonNull
    String getHwkQuestion();

    double getHwkScore();

    void setHwkScore(double score);
}
