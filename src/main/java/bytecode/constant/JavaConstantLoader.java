/*
 * A StackManipulation that hands a JavaConstant to the visitor during code generation. Lombok
 * supplies the constructor and equals/hashCode from the single field.
 */
package bytecode.constant;

import org.assertj.core.internal.bytebuddy.implementation.Implementation;
import org.assertj.core.internal.bytebuddy.implementation.bytecode.StackManipulation;
import org.assertj.core.internal.bytebuddy.implementation.bytecode.StackSize;
import org.assertj.core.internal.bytebuddy.utility.JavaConstant;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

import app.descriptor.r_2;

/**
 * Loads a {@link JavaConstant} onto the operand stack.
 */
@RequiredArgsConstructor
@EqualsAndHashCode
public class JavaConstantLoader implements StackManipulation {

    /**
     * 常量对象
     */
    public final JavaConstant constant;

    /**
     * Always valid, whatever constant it holds.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Passes constant.a() to visitor.r and reports the stack growing by one slot, whatever the
     * constant's type.
     */
    @Override
    public StackManipulation.Size apply(r_2 visitor, Implementation.Context implementationContext) {
        visitor.r(constant.a());
        return StackSize.SINGLE.toIncreasingSize();
    }
}
