/*
 * One picture to preview: its address and the title shown with it.
 */
package app.module.preview.bean;

/**
 * One picture of the preview: its address and its title.
 */
public class PreviewItem {
    public String originUrl;
    public String title;
}
