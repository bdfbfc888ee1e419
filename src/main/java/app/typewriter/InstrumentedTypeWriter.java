/*
 * Abstract base that adds a fixed TypeDescription and ClassFileLocator to the inherited builder
 * state. b creates a TypePool from the locator on each call and delegates the build to m, which
 * DefaultTypeWriter overrides. equals and hashCode extend the superclass versions with both
 * fields, so two writers match only if the inherited state also matches.
 */
package app.typewriter;

import org.assertj.core.internal.bytebuddy.ClassFileVersion;
import org.assertj.core.internal.bytebuddy.asm.AsmVisitorWrapper;
import org.assertj.core.internal.bytebuddy.description.type.TypeDescription;
import org.assertj.core.internal.bytebuddy.dynamic.ClassFileLocator;
import org.assertj.core.internal.bytebuddy.dynamic.TypeResolutionStrategy;
import org.assertj.core.internal.bytebuddy.dynamic.scaffold.FieldRegistry;
import org.assertj.core.internal.bytebuddy.dynamic.scaffold.InstrumentedType;
import org.assertj.core.internal.bytebuddy.dynamic.scaffold.MethodGraph;
import org.assertj.core.internal.bytebuddy.dynamic.scaffold.MethodRegistry;
import org.assertj.core.internal.bytebuddy.dynamic.scaffold.TypeValidation;
import org.assertj.core.internal.bytebuddy.implementation.Implementation;
import org.assertj.core.internal.bytebuddy.implementation.attribute.AnnotationRetention;
import org.assertj.core.internal.bytebuddy.implementation.attribute.AnnotationValueFilter;
import org.assertj.core.internal.bytebuddy.implementation.attribute.TypeAttributeAppender;
import org.assertj.core.internal.bytebuddy.matcher.LatentMatcher;
import org.assertj.core.internal.bytebuddy.pool.TypePool;

public abstract class InstrumentedTypeWriter extends org.assertj.core.internal.bytebuddy.dynamic.a_2.a_3.a_4.a_5 {

	/**
	 * Set once in the constructor and never reassigned. Both fields take part in equals and
	 * hashCode, and DefaultTypeWriter reads them when copying and writing.
	 */
	public final TypeDescription typeDescription;
	public final ClassFileLocator classFileLocator;

	public InstrumentedTypeWriter(InstrumentedType.e_2 instrumentedType, FieldRegistry fieldRegistry, MethodRegistry methodRegistry, TypeAttributeAppender typeAttributeAppender, AsmVisitorWrapper asmVisitorWrapper, ClassFileVersion classFileVersion, org.assertj.core.internal.bytebuddy.implementation.auxiliary.a_2.a_3 auxiliaryTypeNamingStrategy, AnnotationValueFilter.b_2 annotationValueFilterFactory, AnnotationRetention annotationRetention, Implementation.Context.b_2 implementationContextFactory, MethodGraph.Compiler methodGraphCompiler, TypeValidation typeValidation, LatentMatcher ignoredMethods, TypeDescription typeDescription, ClassFileLocator classFileLocator) {
		super(instrumentedType, fieldRegistry, methodRegistry, typeAttributeAppender, asmVisitorWrapper, classFileVersion, auxiliaryTypeNamingStrategy, annotationValueFilterFactory, annotationRetention, implementationContextFactory, methodGraphCompiler, typeValidation, ignoredMethods);
		this.typeDescription = typeDescription;
		this.classFileLocator = classFileLocator;
	}

	/**
	 * Returns true for any InstrumentedTypeWriter; equals calls it on the other object so both
	 * sides must accept the comparison.
	 */
	@Override
	public boolean E(Object other) { return other instanceof InstrumentedTypeWriter; }

	@Override
	public org.assertj.core.internal.bytebuddy.dynamic.a_2.d_2 b(TypeResolutionStrategy typeResolutionStrategy) {
		// A new TypePool is built from classFileLocator on every call, so types are looked up
		// through that locator rather than any pool shared between calls.
		return m(typeResolutionStrategy, TypePool.Default.of(classFileLocator));
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof InstrumentedTypeWriter)) return false;
		InstrumentedTypeWriter other = (InstrumentedTypeWriter) o;
		// The E check and super.equals run before the local fields, so a difference in inherited
		// state fails the comparison early.
		if (!other.E((Object)this)) return false;
		if (!super.equals(o)) return false;
		final Object this$typeDescription = this.typeDescription;
		final Object other$typeDescription = other.typeDescription;
		if (this$typeDescription == null ? other$typeDescription != null : !this$typeDescription.equals(other$typeDescription)) return false;
		final Object this$classFileLocator = this.classFileLocator;
		final Object other$classFileLocator = other.classFileLocator;
		if (this$classFileLocator == null ? other$classFileLocator != null : !this$classFileLocator.equals(other$classFileLocator)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// If super.hashCode() is 0 and both fields are null, the result is ((0+59)*59+43)*59+43 =
		// 207959.
		int result = super.hashCode() + PRIME;
		final Object $typeDescription = this.typeDescription;
		result = result * PRIME + ($typeDescription == null ? 43 : $typeDescription.hashCode());
		final Object $classFileLocator = this.classFileLocator;
		result = result * PRIME + ($classFileLocator == null ? 43 : $classFileLocator.hashCode());
		return result;
	}
}
