/*
 * Reads serialized ProjectState files on a background thread and fills the activity's workspace
 * adapter with one entry per saved project. Each adapter insert is posted to the UI thread. Files
 * named change_bg or current_work are not listed; the state read from either one becomes a
 * separate item held in activity.itemListener. After the loop, that item, if any, is inserted at
 * position 0, and the progress view is hidden.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.net.Uri;

import app.adapter.WorkspaceAdapter;

import app.model.effect.ProjectState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

public final class RecentFileLoader implements Runnable {
   public final GetMediaActivity activity;
   public final File[] files;

   public RecentFileLoader(GetMediaActivity activity, File[] files) {
      this.activity = activity;
      this.files = files;
   }

   @Override
   public final void run() {
      // The loop counts down, so files[length-1] is read first; with files [a, b, c], the adapter
      // receives c, then b, then a.
      int index = this.files.length;

      while(--index >= 0) {
         final File file = this.files[index];
         Object object = null;
         ObjectInputStream stream = null;

         try {
            FileInputStream fileStream = new FileInputStream(file);
            stream = new ObjectInputStream(fileStream);
            // Any read failure leaves object null, and the null check below then skips the file.
            object = stream.readObject();
            fileStream.close();
         } catch (FileNotFoundException e) {
            // missing files are skipped silently
         } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
         } catch (Exception e) {
         }

         // The object stream is closed here whether reading succeeded or threw.
         if(stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
            } catch (Exception e) {
               continue;
            }
         }

         try {
            // A file holding some other class makes this cast throw; the outer catch swallows the
            // error and the file is skipped.
            final ProjectState state = (ProjectState)object;
            if(state != null) {
               if(!file.getName().equals("change_bg") && !file.getName().equals("current_work")) {
                  this.activity.runOnUiThread(new Runnable() {
                     @Override
                     public final void run() {
                        WorkspaceAdapter adapter = RecentFileLoader.this.activity.adapter;
                        String textContent;
                        // The item's first Uri is parsed from the bare file name and the second
                        // from the state's textContent, which may be null.
                        WorkspaceAdapter.WorkspaceItem item = new WorkspaceAdapter.WorkspaceItem(file.getName() != null ? Uri.parse(file.getName()) : null, (textContent = state.textContent) != null ? Uri.parse(textContent) : null, state.fontFamily, state.fontName);

                        try {
                           adapter.items.add(item);
                           adapter.notifyItemInserted(adapter.items.size() - 1);
                        } catch (Exception e) {
                        }
                     }
                  });
                  // Listed files stop here and never reach the itemListener assignment. If both
                  // special files exist, the one at the lower array index is read last and its
                  // item overwrites the other.
                  continue;
               }

               // the unsaved design is kept aside and shown first
               this.activity.itemListener = new WorkspaceAdapter.WorkspaceItem(Uri.parse("*-" + file.getName()), Uri.parse("android.resource://" + this.activity.getPackageName() + "/drawable/2131231174"), this.activity.resources.getString(R.string.desing_not_save), state.fontName);
            }
         } catch (Exception e) {
         }
      }

      this.activity.runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            GetMediaActivity activity = RecentFileLoader.this.activity;
            WorkspaceAdapter.WorkspaceItem item = activity.itemListener;
            // The special item goes in ahead of every listed project.
            if(item != null) {
               WorkspaceAdapter adapter = activity.adapter;

               try {
                  adapter.items.add(0, item);
                  adapter.notifyItemInserted(0);
               } catch (Exception e) {
               }
            }

            // Hiding the progress view is posted to the RecyclerView, so it runs on a later pass
            // of the main loop, after this runnable.
            RecentFileLoader.this.activity.recyclerView.post(new Runnable() {
               @Override
               public final void run() {
                  // Visibility value 8 is View.GONE.
                  RecentFileLoader.this.activity.findViewById(R.id.view_progress).setVisibility(8);
               }
            });
         }
      });
   }
}
