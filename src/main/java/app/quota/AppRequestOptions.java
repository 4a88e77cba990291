/*
 * Extends h2.e_2 so that chained option calls return AppRequestOptions, which AppGlideRequests
 * relies on when it wraps foreign options. Most overrides call the parent method and cast back to
 * this type. A few do not: m sets the flag t itself, clone goes through d_4, and D calls the
 * inherited C directly.
 */
package app.quota;

import android.content.res.Resources;

/**
 * Request options whose option methods hand back this type.
 */
public final class AppRequestOptions extends h2.e_2 {
	@Override
	public final AppRequestOptions a(h2.a other) {
		// Declared to return AppRequestOptions, so callers such as AppGlideRequests.t can use the
		// result without a cast; it copies the other options into this object through the parent
		// a.
		return (AppRequestOptions) super.a(other);
	}

	@Override
	public final h2.a b() {
		return (AppRequestOptions) super.b();
	}

	@Override
	public final h2.a c() {
		return (AppRequestOptions) super.c();
	}

	@Override
	public final Object clone() {
		// Clones through d_4 so the copy keeps this type; the cast would throw ClassCastException
		// if the parent returned a base instance.
		return (AppRequestOptions) super.d_4();
	}

	@Override
	public final h2.a d_4() {
		return (AppRequestOptions) super.d_4();
	}

	@Override
	public final h2.a e(Class<?> clazz) {
		return (AppRequestOptions) super.e(clazz);
	}

	@Override
	public final h2.a f(v1.p_2 diskCacheStrategy) {
		return (AppRequestOptions) super.f(diskCacheStrategy);
	}

	@Override
	public final h2.a g() {
		return (AppRequestOptions) super.g();
	}

	@Override
	public final h2.a h() {
		return (AppRequestOptions) super.h();
	}

	@Override
	public final h2.a i(c2.n_2 transformation) {
		return (AppRequestOptions) super.i(transformation);
	}

	@Override
	public final h2.a j() {
		return (AppRequestOptions) super.j();
	}

	// Always throws a NullPointerException
	@Override
	public final h2.a k() {
		throw null;
	}

	@Override
	public final h2.a m() {
		// Sets the inherited flag and returns this, with no parent call.
		t = true;
		return this;
	}

	@Override
	public final h2.a n() {
		return (AppRequestOptions) super.n();
	}

	@Override
	public final h2.a o() {
		return (AppRequestOptions) super.o();
	}

	@Override
	public final h2.a p() {
		return (AppRequestOptions) super.p();
	}

	@Override
	public final h2.a r(int overrideWidth, int overrideHeight) {
		return (AppRequestOptions) super.r(overrideWidth, overrideHeight);
	}

	@Override
	public final h2.a s() {
		return (AppRequestOptions) super.s();
	}

	@Override
	public final h2.a t() {
		return (AppRequestOptions) super.t();
	}

	@Override
	public final h2.a w(t1.m_2 option, Object value) {
		return (AppRequestOptions) super.w(option, value);
	}

	@Override
	public final h2.a x(t1.k_2 option) {
		return (AppRequestOptions) super.x(option);
	}

	@Override
	public final h2.a y() {
		return (AppRequestOptions) super.y();
	}

	@Override
	public final h2.a z(Resources.Theme theme) {
		return (AppRequestOptions) super.z(theme);
	}

	@Override
	public final h2.a D(c2.j_2 transformation) {
		// Calls C with true instead of the parent D.
		return (AppRequestOptions) C(transformation, true);
	}

	@Override
	public final h2.a E() {
		return (AppRequestOptions) super.E();
	}
}
