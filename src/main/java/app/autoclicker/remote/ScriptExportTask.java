package app.autoclicker.remote;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public final class ScriptExportTask implements w1.a_2 {
    public final o1.h dispatcher;
    public final List bundles;
    public final Uri destination;
    public final ScriptRepository repository;

    public ScriptExportTask(ScriptRepository repository, o1.h dispatcher, List bundles, Uri destination) {
        this.repository = repository;
        this.dispatcher = dispatcher;
        this.bundles = bundles;
        this.destination = destination;
    }

    // Writes the JSON to a temp file first, then copies it to the destination and returns the byte count.
    @Override
    public final Object a() {
        try {
            o1.h context = this.dispatcher;
            List bundles = this.bundles;
            Uri destination = this.destination;
            ScriptRepository repository = this.repository;
            Context appContext = repository.context;

            // Serializing into a cache temp file first means the destination is opened only after
            // the whole JSON was written.
            File tmp = File.createTempFile("script-export-", ".json", appContext.getCacheDir());
            try {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), D1.a_2.a), 8192);
                try {
                    ScriptExportJson.writeBundles(writer, new C1.i_2(new C1.c(3, bundles), new M1.b_2(context, 1, repository)));
                } catch (Throwable e) {
                    j0.w_2.h(writer, e);
                    throw e;
                }
                writer.close();
                E1.A_2.d(context);
                FileInputStream input = new FileInputStream(tmp);
                long bytesCopied;
                try {
                    // Mode "wt" truncates the target, so a shorter export leaves no tail of an
                    // older file. A null stream becomes an IOException.
                    OutputStream output = appContext.getContentResolver().openOutputStream(destination, "wt");
                    if (output == null) {
                        throw new IOException();
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        bytesCopied = 0L;
                        int read = input.read(buffer);
                        // read returns -1 only at end of stream, so the count equals the temp
                        // file's size.
                        while (read >= 0) {
                            output.write(buffer, 0, read);
                            bytesCopied += read;
                            read = input.read(buffer);
                        }
                    } catch (Throwable e) {
                        j0.w_2.h(output, e);
                        throw e;
                    }
                    output.close();
                } catch (Throwable e) {
                    j0.w_2.h(input, e);
                    throw e;
                }
                input.close();
                return bytesCopied;
            } finally {
                // Runs on success and failure alike, so no temp file is left in the cache.
                tmp.delete();
            }
        } catch (Throwable thrown) {
            // Rethrows the original exception unchanged, including a checked IOException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions through a method that cannot declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
