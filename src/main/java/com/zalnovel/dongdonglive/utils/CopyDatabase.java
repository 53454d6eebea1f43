package com.zalnovel.dongdonglive.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

// 将assets下的字典文件拷到本地目录下面
public class CopyDatabase {

    protected final String DATABASE_PATH = "/storage/emulated//dictionary";
    private Context mcontext;

    public CopyDatabase(Context context) {
        mcontext = context;
    }

    public void copy_db(String dbname){

        try {

            File file = new File(DATABASE_PATH, dbname);
            // The copy runs only when the file is absent, so an existing file is kept as it is.
            if (!file.exists()) {
                // If a later step throws, the file created here stays, and later calls skip the
                // copy.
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
        }
    }
}
