/*
 * Final class with no members; AboutActivity's constructor creates one and discards it.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

public final class AboutActivityStub {

}
