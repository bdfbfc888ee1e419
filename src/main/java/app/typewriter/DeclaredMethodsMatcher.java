/*
 * Builds a LatentMatcher that merges a delegate matcher with a matcher made from one type's
 * declared method signatures. ofDeclaredMethods walks the declared methods once and folds a
 * per-method term from name, erased return type and parameters into a single stored matcher.
 * resolve later combines the delegate's result for the target type with that stored matcher. Both
 * fields are final and set once, and equals and hashCode depend only on them.
 */
package app.typewriter;

import org.assertj.core.internal.bytebuddy.description.type.TypeDescription;
import org.assertj.core.internal.bytebuddy.matcher.LatentMatcher;
import org.assertj.core.internal.bytebuddy.matcher.j_2;
import org.assertj.core.internal.bytebuddy.matcher.k_2;

public class DeclaredMethodsMatcher implements LatentMatcher {

	public final LatentMatcher delegate;

	public final j_2 typeMatcher;

	public DeclaredMethodsMatcher(LatentMatcher delegate, j_2 typeMatcher) {
		this.delegate = delegate;
		this.typeMatcher = typeMatcher;
	}

	/**
	 * Creates a latent matcher that combines the given matcher with the signatures of the type's declared methods.
	 *
	 * @param delegate      The delegate matcher.
	 * @param typeOfMethods The type definition of which methods are to be matched.
	 * @return An appropriate latent matcher.
	 */
	public static LatentMatcher ofDeclaredMethods(LatentMatcher delegate, TypeDescription typeOfMethods) {
		// Starts from the k_2.K() seed and grows it by one term per declared method through b; a
		// type with no declared methods stores the seed unchanged.
		j_2.a_2 typeMatcher = k_2.K();
		for (org.assertj.core.internal.bytebuddy.description.method.a_2 methodDescription : (Iterable<org.assertj.core.internal.bytebuddy.description.method.a_2>) typeOfMethods.getDeclaredMethods()) {
			// When Q() holds for a method, its name term comes from k_2.q() instead of k_2.J on
			// getName(), and the return-type and parameter terms are then joined with a.
			j_2.a_2 methodNameMatcher = methodDescription.Q()
					? k_2.q()
					: k_2.J(methodDescription.getName());
			typeMatcher = typeMatcher.b(methodNameMatcher
					.a(k_2.P(methodDescription.getReturnType().asErasure()))
					.a(k_2.W(methodDescription.getParameters().H().p())));
		}
		return new DeclaredMethodsMatcher(delegate, typeMatcher);
	}

	public boolean canEqual(Object other) { return other instanceof DeclaredMethodsMatcher; }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof DeclaredMethodsMatcher)) return false;
		DeclaredMethodsMatcher other = (DeclaredMethodsMatcher) o;
		// Calling other.canEqual(this) keeps equality symmetric if a subclass narrows canEqual.
		if (!other.canEqual((Object)this)) return false;
		final Object this$delegate = this.delegate;
		final Object other$delegate = other.delegate;
		if (this$delegate == null ? other$delegate != null : !this$delegate.equals(other$delegate)) return false;
		final Object this$typeMatcher = this.typeMatcher;
		final Object other$typeMatcher = other.typeMatcher;
		if (this$typeMatcher == null ? other$typeMatcher != null : !this$typeMatcher.equals(other$typeMatcher)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $delegate = this.delegate;
		// Both fields null gives (1*59+43)*59+43 = 6061; null is hashed as 43, matching how equals
		// treats two nulls as equal.
		result = result * PRIME + ($delegate == null ? 43 : $delegate.hashCode());
		final Object $typeMatcher = this.typeMatcher;
		result = result * PRIME + ($typeMatcher == null ? 43 : $typeMatcher.hashCode());
		return result;
	}

	@Override
	public j_2 resolve(TypeDescription typeDescription) {
		// A new matcher is built on every call from the delegate's resolution for this type and
		// the stored typeMatcher; typeDescription is fed into both branches through k_2.r.
		return k_2
				.M(delegate.resolve(typeDescription))
				.a(k_2.G()
						.a(k_2.M(k_2.v()))
						.b(k_2.r(typeDescription)))
				.b(k_2.r(typeDescription)
						.a(k_2.M(this.typeMatcher)));
	}
}
