/*
 * Holds the title and content text that ApplyAdapter shows for one row.
 */
package app.material.icon.pack.fragment.adapters;

public final class ApplyItem {
    String title;
    String content;

    public ApplyItem(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
