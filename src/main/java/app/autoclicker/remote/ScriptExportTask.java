/*
 * Exports scripts to a content Uri as a Function0 that runs for a coroutine whose context,
 * callerContext, supplies cancellation checks. invoke turns each (script, targets JSON) pair into
 * a bundle lazily and streams the bundles through ScriptExportJson.writeBundles into a temp file
 * in the cache directory. It copies that file to the destination only once the file is complete
 * and the job is still active.
 */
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

import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.JobKt;

public final class ScriptExportTask implements Function0 {
    public final CoroutineContext callerContext;
    public final List bundles;
    public final Uri destination;
    public final ScriptRepository repository;

    public ScriptExportTask(ScriptRepository repository, CoroutineContext callerContext, List bundles, Uri destination) {
        this.repository = repository;
        this.callerContext = callerContext;
        this.bundles = bundles;
        this.destination = destination;
    }

    // Writes the JSON to a temp file first, then copies it to the destination and returns the byte count.
    @Override
    public final Object invoke() {
        try {
            CoroutineContext context = this.callerContext;
            List bundles = this.bundles;
            Uri destination = this.destination;
            Context appContext = this.repository.context;

            // The finally block deletes the temp file whether the export succeeds, fails or is
            // cancelled.
            File tmp = File.createTempFile("script-export-", ".json", appContext.getCacheDir());
            try {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), Charsets.UTF_8), 8192);
                try {
                    // Bundles are built inside the write loop, so cancellation is checked before
                    // each script and stops the export before the destination is opened.
                    ScriptExportJson.writeBundles(writer, SequencesKt.map(CollectionsKt.asSequence(bundles), pair -> toBundle(context, (Pair) pair)));
                } catch (Throwable e) {
                    // closeFinally closes the writer and attaches any close failure to e as
                    // suppressed, so e is what propagates.
                    CloseableKt.closeFinally(writer, e);
                    throw e;
                }
                // Closing flushes the buffered UTF-8 text into the temp file before it is read
                // back.
                writer.close();
                JobKt.ensureActive(context);
                FileInputStream input = new FileInputStream(tmp);
                long bytesCopied;
                try {
                    // Mode "wt" truncates, so a shorter export leaves no bytes of an older file; a
                    // null stream becomes an IOException.
                    OutputStream output = appContext.getContentResolver().openOutputStream(destination, "wt");
                    if (output == null) {
                        throw new IOException();
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        bytesCopied = 0L;
                        // read returns -1 at end of file, so a 12000-byte file copies as 8192 then
                        // 3808 bytes and returns 12000.
                        int read = input.read(buffer);
                        while (read >= 0) {
                            output.write(buffer, 0, read);
                            bytesCopied += read;
                            read = input.read(buffer);
                        }
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(output, e);
                        throw e;
                    }
                    output.close();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(input, e);
                    throw e;
                }
                input.close();
                return bytesCopied;
            } finally {
                tmp.delete();
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged through sneakyThrow, so an IOException
            // is not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // One (script, targets JSON) pair as ScriptsWithLegacyNames gives it, as a bundle; the export
    // stops between scripts once the caller is cancelled.
    private static ScriptExportBundle toBundle(CoroutineContext context, Pair pair) {
        JobKt.ensureActive(context);
        // A null or JSON-null targets string gives null and so an empty list, and null entries in
        // the array are dropped.
        List targets = (List) ScriptRepository.gson.fromJson((String) pair.getSecond(), ScriptRepository.targetListType);
        return new ScriptExportBundle((ClickScript) pair.getFirst(),
                targets != null ? CollectionsKt.filterNotNull(targets) : CollectionsKt.emptyList());
    }

    // Rethrows checked exceptions through a method that cannot declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
