/*
 * Concrete writer that keeps a target TypeDescription and ClassFileLocator alongside the inherited
 * type-building settings. The short constructor supplies freshly made field and method registries,
 * a type attribute appender chosen by annotation retention and the NoOp visitor wrapper, then
 * defers to the full constructor. F rebuilds a writer from changed settings while carrying over
 * the same description and locator. m compiles the method registry and passes the pieces to
 * TypeWriter.Default.f to produce the result.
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
import org.assertj.core.internal.bytebuddy.dynamic.scaffold.TypeWriter;
import org.assertj.core.internal.bytebuddy.implementation.Implementation;
import org.assertj.core.internal.bytebuddy.implementation.attribute.AnnotationRetention;
import org.assertj.core.internal.bytebuddy.implementation.attribute.AnnotationValueFilter;
import org.assertj.core.internal.bytebuddy.implementation.attribute.TypeAttributeAppender;
import org.assertj.core.internal.bytebuddy.matcher.LatentMatcher;
import org.assertj.core.internal.bytebuddy.pool.TypePool;

public class DefaultTypeWriter extends InstrumentedTypeWriter {
	public DefaultTypeWriter(InstrumentedType.e_2 instrumentedType, ClassFileVersion classFileVersion, org.assertj.core.internal.bytebuddy.implementation.auxiliary.a_2.a_3 auxiliaryTypeNamingStrategy, AnnotationValueFilter.b_2 annotationValueFilterFactory, AnnotationRetention annotationRetention, Implementation.Context.b_2 implementationContextFactory, MethodGraph.Compiler methodGraphCompiler, TypeValidation typeValidation, LatentMatcher ignoredMethods, TypeDescription typeDescription, ClassFileLocator classFileLocator) {
		// When annotationRetention.isEnabled() is true the appender is built from typeDescription;
		// otherwise the shared ForInstrumentedType.INSTANCE is used. Either way the description
		// and locator still reach the superclass as the last two arguments.
		this(instrumentedType, new FieldRegistry.a_2(), new MethodRegistry.b_2(), annotationRetention.isEnabled() ? new TypeAttributeAppender.ForInstrumentedType.a_2(typeDescription) : TypeAttributeAppender.ForInstrumentedType.INSTANCE, AsmVisitorWrapper.NoOp.INSTANCE, classFileVersion, auxiliaryTypeNamingStrategy, annotationValueFilterFactory, annotationRetention, implementationContextFactory, methodGraphCompiler, typeValidation, ignoredMethods, typeDescription, classFileLocator);
	}

	public DefaultTypeWriter(InstrumentedType.e_2 instrumentedType, FieldRegistry fieldRegistry, MethodRegistry methodRegistry, TypeAttributeAppender typeAttributeAppender, AsmVisitorWrapper asmVisitorWrapper, ClassFileVersion classFileVersion, org.assertj.core.internal.bytebuddy.implementation.auxiliary.a_2.a_3 auxiliaryTypeNamingStrategy, AnnotationValueFilter.b_2 annotationValueFilterFactory, AnnotationRetention annotationRetention, Implementation.Context.b_2 implementationContextFactory, MethodGraph.Compiler methodGraphCompiler, TypeValidation typeValidation, LatentMatcher ignoredMethods, TypeDescription typeDescription, ClassFileLocator classFileLocator) {
		super(instrumentedType, fieldRegistry, methodRegistry, typeAttributeAppender, asmVisitorWrapper, classFileVersion, auxiliaryTypeNamingStrategy, annotationValueFilterFactory, annotationRetention, implementationContextFactory, methodGraphCompiler, typeValidation, ignoredMethods, typeDescription, classFileLocator);
	}

	@Override
	public org.assertj.core.internal.bytebuddy.dynamic.a_2.a_3 F(InstrumentedType.e_2 instrumentedType, FieldRegistry fieldRegistry, MethodRegistry methodRegistry, TypeAttributeAppender typeAttributeAppender, AsmVisitorWrapper asmVisitorWrapper, ClassFileVersion classFileVersion, org.assertj.core.internal.bytebuddy.implementation.auxiliary.a_2.a_3 auxiliaryTypeNamingStrategy, AnnotationValueFilter.b_2 annotationValueFilterFactory, AnnotationRetention annotationRetention, Implementation.Context.b_2 implementationContextFactory, MethodGraph.Compiler methodGraphCompiler, TypeValidation typeValidation, LatentMatcher ignoredMethods) {
		// typeDescription and classFileLocator come from this instance, not from parameters, so
		// every copy made through F keeps the same type and locator.
		return new DefaultTypeWriter(instrumentedType, fieldRegistry, methodRegistry, typeAttributeAppender, asmVisitorWrapper, classFileVersion, auxiliaryTypeNamingStrategy, annotationValueFilterFactory, annotationRetention, implementationContextFactory, methodGraphCompiler, typeValidation, ignoredMethods, typeDescription, classFileLocator);
	}

	@Override
	public org.assertj.core.internal.bytebuddy.dynamic.a_2.d_2 m(TypeResolutionStrategy typeResolutionStrategy, TypePool typePool) {
		// The matcher in field m is passed as the delegate to ofDeclaredMethods for
		// typeDescription, so compilation sees it combined with that type's declared method
		// signatures.
		MethodRegistry.c_2 methodRegistryCompiled = c.a(
				a,
				k,
				l,
				DeclaredMethodsMatcher.ofDeclaredMethods(m, typeDescription));
		// The registry must be compiled first, because its result is both the first argument and,
		// through a(), the input to b.compile. typePool, typeDescription and classFileLocator go
		// last, and the built writer is then applied through a to the output of
		// typeResolutionStrategy.resolve().
		return TypeWriter.Default.f(
				methodRegistryCompiled,
				b.compile(methodRegistryCompiled.a()),
				d,
				e,
				f,
				h,
				i,
				g,
				j,
				l, typePool, typeDescription, classFileLocator).a(typeResolutionStrategy.resolve());
	}
}
