package app.autoclicker.remote;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class ScriptFileReader implements Function0 {
	private static final int BUFFER_SIZE = 8192;
	private static final int MAX_SCRIPT_JSON_CHARS = 2097152;
	public final ScriptRepository repository;
	public final Uri uri;
	public final CoroutineScope scope;
	
	public ScriptFileReader(ScriptRepository repository, Uri uri, CoroutineScope scope) {
		this.repository = repository;
		this.uri = uri;
		this.scope = scope;
	}
	
	@Override
	public Object invoke() {
		try {
			var stream = repository.context.getContentResolver().openInputStream(uri);
			if (stream == null)
				throw new IOException();
			var reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), BUFFER_SIZE);
			String text;
			try {
				var buffer = new char[BUFFER_SIZE];
				var content = new StringBuilder();
				while (true) {
					JobKt.ensureActive(scope.getCoroutineContext());
					int read = reader.read(buffer);
					if (read == -1)
						break;
					if (content.length() + read > MAX_SCRIPT_JSON_CHARS)
						throw new IOException("Script file too large");
					content.append(buffer, 0, read);
				}
				text = content.toString();
			} catch (Throwable error) {
				CloseableKt.closeFinally(reader, error);
				throw error;
			}
			reader.close();
			return text;
		} catch (Throwable error) {
			throw rethrowUnchecked(error);
		}
	}
	
	// Lets checked exceptions pass through invoke(), which declares none
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
