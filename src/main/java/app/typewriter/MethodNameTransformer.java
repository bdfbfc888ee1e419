package app.typewriter;

import net.bytebuddy.utility.RandomString;

/**
 * Transforms method names into internal names.
 */
public interface MethodNameTransformer {

	/**
	 * Transforms a method name to an internal name.
	 *
	 * @param methodDescription The method description for which to determine an internal name.
	 * @return The internal name for the method.
	 */
	String transform(net.bytebuddy.description.method.MethodDescription methodDescription);

	/**
	 * A method name transformer that appends a fixed suffix to a method's internal name.
	 */
	class OriginalNameResolver implements MethodNameTransformer {

		public final String suffix;

		/**
		 * Creates a method name transformer that appends a suffix of {@code "original$"} and a random string.
		 */
		public static MethodNameTransformer withRandomSuffix() {
			// Each call builds a new suffix from RandomString.make(), so separate calls
			// give different transformers.
			return new OriginalNameResolver("original$" + RandomString.make());
		}

		/**
		 * Creates a new method name transformer.
		 *
		 * @param suffix The suffix to append to a method name.
		 */
		public OriginalNameResolver(String suffix) {
			this.suffix = suffix;
		}

		@Override
		public String transform(net.bytebuddy.description.method.MethodDescription methodDescription) {
			// E.g. internal name "foo" with suffix "original$abc" gives "foo$original$abc".
			return String.format("%s$%s", methodDescription.getInternalName(), suffix);
		}

		public boolean canEqual(Object other) { return other instanceof OriginalNameResolver; }

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof OriginalNameResolver)) return false;
			OriginalNameResolver other = (OriginalNameResolver) o;
			// Asking the other object as well keeps equals symmetric; only the suffix decides
			// equality.
			if (!other.canEqual((Object)this)) return false;
			final Object this$suffix = this.suffix;
			final Object other$suffix = other.suffix;
			if (this$suffix == null ? other$suffix != null : !this$suffix.equals(other$suffix)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			final Object $suffix = this.suffix;
			result = result * PRIME + ($suffix == null ? 43 : $suffix.hashCode());
			return result;
		}
	}
}
