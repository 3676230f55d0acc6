/*
 * Holds the PDF screen's state as six immutable data-class slices under one sealed parent, so a
 * `when` over CompositePdfUiState can cover every case exhaustively. Every field has a default, so
 * each slice can be built empty and updated through copy.
 */
package com.jalrenex.homework.driver.composite

import com.jalrenex.lib.state.LoadingState

sealed class CompositePdfUiState {

    /**
     * Keeps the identifiers for the current record; numeric IDs default to -1 and text to an empty
     * string, while hwRecordID defaults to null instead.
     */
    data class InternalState(
        val isWhole: Boolean = false,
        val scoreMode: Int = 0,
        val homeworkID: Int = -1,
        val subjectID: Int = -1,
        val hwRecordID: Long? = null,
        val hwRecordStudentID: Int = -1,
        val classNum: String = "",
        val sheetDetailID: Long = -1,
        val studentID: Int = -1,
        val studentName: String = "",
        val examID: Int = -1,
        val subjectName: String = "",
        val isTechClass: Boolean = false,
        val regionStyle: Int = -1,
    ) : CompositePdfUiState()

    data class InfoState(
        val loading: LoadingState = LoadingState.IDLE,
        val scoreLevel: String = "",
        val homeworkUrl: String = "",
    ) : CompositePdfUiState()

    /**
     * Has separate loading, rendering and download states, so each can change without overwriting
     * the others.
     */
    data class PdfState(
        val loading: LoadingState = LoadingState.IDLE,
        val renderLoading: LoadingState = LoadingState.IDLE,
        val downloadLoading: LoadingState = LoadingState.IDLE,
        val pdfUrl: String = "",
    ) : CompositePdfUiState()

    data class WeightState(
        val isShow: Boolean = false,
        val weightList: List<Pair<String, String>> = emptyList(),
    ) : CompositePdfUiState()

    /**
     * The typed score and comment stay strings, while both totals are doubles that start at 0.0.
     */
    data class EditState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
        val inputScore: String = "",
        val totalScore: Double = 0.0,
        val totalLevelScore: Double = 0.0,
        val inputComment: String = "",
    ) : CompositePdfUiState()

    data class DownloadState(
        val loading: LoadingState = LoadingState.IDLE,
        val isShow: Boolean = false,
    ) : CompositePdfUiState()
}
