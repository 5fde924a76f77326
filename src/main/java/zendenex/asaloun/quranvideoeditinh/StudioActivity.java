package zendenex.asaloun.quranvideoeditinh;

import base.BaseActivity;

/**
 * The editor: layers on a canvas, a timeline, tools and export. Its members come in with the
 * studio's issue.
 */
public class StudioActivity extends BaseActivity {
}
