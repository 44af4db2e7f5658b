// Stand-in for Android's media provider (MediaStore), which Robolectric does not have: each inserted row keeps
// its values, and the bytes written through the resolver's openOutputStream(row) go to a file of the row's under
// external storage, named in the row's DATA column (a stream registered for the row's uri: Robolectric's path to
// openFile needs java.io opened to reflection); delete drops the row and its file.
package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class MediaProvider extends ContentProvider {
    public final Map<Uri, ContentValues> rows = new HashMap<>();
    private int lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = uri.buildUpon().appendPath(String.valueOf(++lastId)).build();
        ContentValues kept = new ContentValues(values);
        String relativePath = values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH) ? values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : "";
        File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        kept.put(MediaStore.MediaColumns.DATA, file.getPath());
        rows.put(row, kept);
        file.getParentFile().mkdirs();
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rows.get(uri).putAll(values);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(uri);
        if (row == null) {
            return 0;
        }
        new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }
}
