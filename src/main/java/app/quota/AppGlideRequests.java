/*
 * Request manager that returns AppGlideRequest builders and makes sure any options it stores are
 * AppRequestOptions.
 */
package app.quota;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that hands out {@link AppGlideRequest} builders and keeps its options as {@link AppRequestOptions}.
 */
public final class AppGlideRequests extends RequestManager {

	protected AppGlideRequests() {
		super(null, null, null, null);
	}

	@Override
	public final void t(h2.e_2 requestOptions) {
		// Options that are already the app type are passed through unchanged; any other options
		// are copied into a new AppRequestOptions with a(), so the stored type is always the app
		// one.
		if (requestOptions instanceof AppRequestOptions) {
			super.t(requestOptions);
		} else {
			super.t(new AppRequestOptions().a(requestOptions));
		}
	}

	@Override
	public final RequestBuilder as(Class resourceClass) {
		// Builds the app builder from the inherited fields a and b, so load and the other builders
		// created through as() get this type.
		return new AppGlideRequest (a, this, resourceClass, b);
	}

	@Override
	public final RequestBuilder m() {
		return (AppGlideRequest) super.m();
	}

	@Override
	public final RequestBuilder n() {
		return (AppGlideRequest) super.n();
	}

	@Override
	public final RequestBuilder load(Integer resourceId) {
		return (AppGlideRequest) super.load(resourceId);
	}

	@Override
	public final RequestBuilder load(String string) {
		return (AppGlideRequest) super.load(string);
	}
}
