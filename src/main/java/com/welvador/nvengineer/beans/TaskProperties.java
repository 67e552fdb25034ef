/*
 * Holds one note's metadata: ids, level and environment types, note type, file path and name, and
 * creation time.
 */
package com.welvador.nvengineer.beans;

public class TaskProperties {

    private Integer noteId;

    private Integer levelId;

    private String levelType;

    private String environmentType;

    private String notesType;

    private String filePath;

    private String fileName;

    /**
     * A primitive long, so it reads 0 when unset.
     */
    private long createdDate;

    @Override
    public String toString() {
        return "TaskProerties [noteId=" + noteId + ", levelId=" + levelId + ", levelType=" + levelType
                + ", environmentType=" + environmentType + ", notesType=" + notesType + ", filePath=" + filePath
                + ", fileName=" + fileName + ", createdDate=" + createdDate + "]";
    }

}
