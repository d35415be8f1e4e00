/*
 * One span of a task's bytes; end -1 means open-ended.
 */
package app.download;

public class DownloadRange {
    public int start;
    public int end;
    public int flag;
}
