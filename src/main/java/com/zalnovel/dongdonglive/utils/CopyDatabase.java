package com.zalnovel.dongdonglive.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// 将assets下的字典文件拷到本地目录下面
public class CopyDatabase {

    // the app's own writable folder "dictionary", made when it is missing
    protected final String DATABASE_PATH;
    private Context mcontext;

    public CopyDatabase(Context context) {
        mcontext = context;
        DATABASE_PATH = context.getDir("dictionary", Context.MODE_PRIVATE).getPath();
    }

    public void copy_db(String dbname){

        try {

            File file = new File(DATABASE_PATH, dbname);
            // The copy runs only when the file is absent, so an existing file is kept as it is.
            if (!file.exists()) {
                // If a later step throws, the file created here is deleted, so a later call copies
                // again.
                file.createNewFile();
                byte[] b = new byte[1024];

                int len = 0;

                InputStream is = mcontext.getAssets().open(dbname);

                FileOutputStream fos = new FileOutputStream(file);

                // read returns -1 at end of stream, and only len bytes are written.
                while ((len = is.read(b)) != -1) {
                    fos.write(b, 0, len);
                }

                is.close();

                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            new File(DATABASE_PATH, dbname).delete();
        }
    }
}
