/*
 * Persistence helpers that keep two SharedPreferences values and store Java-serialized objects as
 * files in the app's external files directory. readObject and writeObject pair by file name, and
 * writing null blanks a stored entry. Reading resolves only classes on an allow-list, so a file
 * holding any other type reads back as null.
 */
package app.colorpick;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public final class ObjectFileStore {
	public static void saveFormat(Context activity,String format){
		// apply commits the "format" key asynchronously, so a read straight after may not yet see
		// it on disk.
		activity.getSharedPreferences("format",0).edit().putString("format",format).apply();
	}

    public static void disableObject(Context context) {
        // Turns the object flag off. isObjectEnabled returns true until this has been called.
        context.getSharedPreferences("islam_object", 0).edit().putBoolean("object", false).apply();
    }

    public static boolean isObjectEnabled(Context context) {
        return context.getSharedPreferences("islam_object", 0).getBoolean("object", true);
    }

    /**
     * Returns null when the file is missing or on an unexpected exception. Returns the value read
     * so far (possibly null) on IO or class-lookup failures, and null for a file holding a class
     * other than those of the saved projects and favourite fonts.
     */
    public static Object readObject(Context context, String name) {
        ObjectInputStream objIn = null;
        Object o = null;
        try {
            File file = new File(context.getExternalFilesDir(null), name);
            FileInputStream streamIn = new FileInputStream(file);
            objIn = new ObjectInputStream(streamIn) {
                // Only the classes the app's projects (ProjectState) and favourite fonts (LayerList) hold.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The pattern must match the whole class name. For example, app.color.Foo
                    // passes, but app.color.sub.Foo or java.util.HashMap throws
                    // InvalidClassException. A new saved type must be added here, or files
                    // containing it read back as null.
                    if (!desc.getName().matches("app\\.(model\\.effect|drawing|color|effect|fill|sprite)\\.\\w+|app\\.colorpick\\.(LayoutItem|WidgetBuilder\\$\\w+)|java\\.util\\.ArrayList|java\\.lang\\.(Number|Integer|Float|Boolean)")) {
                        throw new InvalidClassException(desc.getName(), "not a saved project class");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                // An IOException here, including the rejection thrown above, is caught just below.
                // It leaves o null, and the streams are still closed.
                o = objIn.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            }
            streamIn.close();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // For any other exception the finally block still closes the stream before null is
            // returned.
            return null;
        } finally {
            // Closing the object stream also closes the file stream it wraps.
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {}
            }
		}
        return o;

    }

    public static void writeObject(Context context, Object obj, String name) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File file = new File(context.getExternalFilesDir(null), name);
            // Opening a FileOutputStream truncates the file, so a failed write leaves it empty or
            // partial rather than holding the previous object.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // A null obj writes a serialized null, which readObject later returns as null.
            oos.writeObject(obj);
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    // Closing the object stream also closes the wrapped file stream.
                    oos.close();
                } catch (IOException e) {}
            }
		}
    }

}
