/*
 * A subclass of Gson's TypeToken that adds no members.
 */
package app.document.async;

import com.google.gson.reflect.TypeToken;

public final class GsonTypeToken extends TypeToken {
}
