/*
 * Provides two static helpers for document analysis data. parseDateMillis turns an ISO-style
 * timestamp into epoch milliseconds. It tries several patterns in order and returns null for blank
 * input or when no pattern matches. saveDocumentAnalysis picks a local id: the caller's localId if
 * it is not blank, then the response's note id, then its id. If none is found it returns Unit.
 * Otherwise it runs a PersistAnalysisJob on the IO dispatcher and hands the suspend marker or Unit
 * back to the coroutine caller.
 */
package app.quota;

import android.content.Context;

import com.google.gson.Gson;
import com.seltalix.app.data.model.DocumentAnalysisResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class DocumentUtils {
    /**
     * One Gson instance, created when the class loads and shared by callers.
     */
    public static final Gson GSON = new Gson();

    /**
     * Parse date string to epoch milliseconds
     */
    public static Long parseDateMillis(String dateString) {
        // Inline blank check
        if (dateString == null || StringsKt.isBlank(dateString)) {
            return null;
        }

        // Try multiple date formats
        String[] formats = {
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss"
        };

        // Order matters: parse(String) accepts a matching prefix, so the longest patterns come
        // first. If the zone-less last pattern came earlier, it would match strings that carry an
        // offset and drop the offset.
        for (String format : formats) {
            try {
                // A new formatter is built on each attempt. SimpleDateFormat keeps mutable state,
                // so none is shared across calls.
                DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                // UTC applies to the patterns without an offset. With the literal 'Z' pattern, the
                // time is read as UTC; with the XXX patterns, the parsed offset wins.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse(dateString);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception ignored) {
                // Continue checking other formats
            }
        }

        return null;
    }

    /**
     * Resolve the local id for the analysis and run the persist job on the IO dispatcher
     */
    public static Object saveDocumentAnalysis(
            Context context,
            String localId,
            DocumentAnalysisResponse response,
            Continuation<? super Unit> $completion) {

        // Stays null unless one of the candidates below is not blank, which leads to the early
        // return.
        String finalLocalId = null;

        // Try localId first
        if (localId != null && !StringsKt.isBlank(localId)) {
            finalLocalId = localId;
        } else {
            // Try noteId from response
            String noteId = response.getNoteId();
            if (!StringsKt.isBlank(noteId)) {
                finalLocalId = noteId;
            } else {
                // Fall back to the response id
                String id = response.getId();
                if (!StringsKt.isBlank(id)) {
                    finalLocalId = id;
                }
            }
        }

        if (finalLocalId == null || StringsKt.isBlank(finalLocalId)) {
            return Unit.INSTANCE;
        }

        // The job receives both the resolved id and the caller's original localId, which may be
        // null or blank.
        PersistAnalysisJob job = new PersistAnalysisJob(context, finalLocalId, response, localId);
        // The lambda runs the job on the IO dispatcher; withContext suspends the caller until the
        // job finishes.
        Object withContext = BuildersKt.withContext(
                Dispatchers.getIO(),
                (scope, continuation) -> job.run((Continuation<? super Number>) continuation),
                $completion
        );

        // The suspend marker must be returned unchanged so the coroutine machinery resumes the
        // caller later; any other result means the job finished at once.
        if (withContext == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return withContext;
        }

        return Unit.INSTANCE;
    }
}
