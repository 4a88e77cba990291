/*
 * Extends the Glide request builder so that chained option calls return this type instead of a
 * base type. Most overrides call the parent method and cast the result back to this class. The
 * exceptions are m, which sets the inherited flag t and returns this itself, and N, load(String)
 * and D, which call the inherited helpers O and C directly. The cast works only if the parent
 * hands back this same object or a clone of it, so that behaviour is relied on throughout.
 */
package app.quota;

import android.content.res.Resources;

import com.bumptech.glide.RequestBuilder;

/**
 * {@link RequestBuilder} whose option methods hand back this type.
 */
public final class AppGlideRequest extends RequestBuilder {
	@Override
	public final h2.a a(h2.a other) {
		// Routes through G_2, this builder's own options-applying override, so both entry points
		// share one path and return this type.
		return (AppGlideRequest) super.G_2(other);
	}

	@Override
	public final h2.a d_4() {
		return (AppGlideRequest) super.I_2();
	}

	@Override
	public final RequestBuilder F() {
		return (AppGlideRequest) super.F();
	}

	@Override
	public final h2.a e(Class<?> clazz) {
		return (AppGlideRequest) super.e(clazz);
	}

	@Override
	public final h2.a f(v1.p_2 diskCacheStrategy) {
		return (AppGlideRequest) super.f(diskCacheStrategy);
	}

	@Override
	public final h2.a h() {
		return (AppGlideRequest) super.h();
	}

	@Override
	public final h2.a i(c2.n_2 transformation) {
		return (AppGlideRequest) super.i(transformation);
	}

	@Override
	public final h2.a j() {
		return (AppGlideRequest) super.j();
	}

	@Override
	public final h2.a m() {
		// Sets the inherited flag directly and returns this, with no parent call and no cast.
		t = true;
		return this;
	}

	@Override
	public final h2.a n() {
		return (AppGlideRequest) super.n();
	}

	@Override
	public final h2.a o() {
		return (AppGlideRequest) super.o();
	}

	@Override
	public final h2.a p() {
		return (AppGlideRequest) super.p();
	}

	@Override
	public final h2.a r(
			int width, int height) {
		return (AppGlideRequest) super.r(width, height);
	}

	@Override
	public final h2.a s() {
		return (AppGlideRequest) super.s();
	}

	@Override
	public final h2.a t() {
		return (AppGlideRequest) super.t();
	}

	@Override
	public final h2.a w(
			t1.m_2 option, Object value) {
		return (AppGlideRequest) super.w(option, value);
	}

	@Override
	public final h2.a x(
			t1.k_2 option) {
		return (AppGlideRequest) super.x(option);
	}

	@Override
	public final h2.a y() {
		return (AppGlideRequest) super.y();
	}

	@Override
	public final h2.a z(
			Resources.Theme theme) {
		return (AppGlideRequest) super.z(theme);
	}

	@Override
	public final h2.a E() {
		return (AppGlideRequest) super.E();
	}

	@Override
	public final RequestBuilder G_2(
			h2.a requestOptions) {
		return (AppGlideRequest) super.G_2(requestOptions);
	}

	@Override
	public final RequestBuilder I_2() {
		return (AppGlideRequest) super.I_2();
	}

	@Override
	public final RequestBuilder load(
			Integer resourceId) {
		return (AppGlideRequest) super.load(resourceId);
	}

	@Override
	public final RequestBuilder N(
			s1.a model) {
		// Calls the inherited O directly instead of super.N.
		return (AppGlideRequest) O(model);
	}

	@Override
	public final RequestBuilder load(
			String string) {
		return (AppGlideRequest) O(string);
	}

	@Override
	public final h2.a D(
			c2.j_2 transformation) {
		// Calls C with true as the second argument instead of the parent D.
		return (AppGlideRequest) C(transformation, true);
	}

	@Override
	public final Object clone() {
		// Clones through I_2 so the copy is also an AppGlideRequest; the cast would throw
		// ClassCastException otherwise.
		return (AppGlideRequest) super.I_2();
	}

	protected AppGlideRequest() {
		// All four parent constructor arguments are passed as null.
		super(null, null, null, null);
	}
}
