/*
 * Contract for a grid adapter whose cells can be hidden, moved, removed and switched into edit
 * mode.
 */
package com.melmetec.tchat.adapter.ss;

public interface EditableAdapter {
    void setHiddenPosition(int position);

    void moveItem(int oldPosition, int newPosition);

    void setEditMode(boolean isEditing);

    void removeItem(int position);
}
