/*
 * Receives addCourse's outcome: the new course id, or the failure's cause.
 */
package com.solrenor.data.api.listeners;

public interface OnAddCourseListener {
    void onAddCourseSuccess(String id);

    void onAddCourseFailure(Exception e);
}
