/*
 * A StackManipulation that hands a fixed String to the visitor during code generation.
 */
package bytecode.constant;

import org.assertj.core.internal.bytebuddy.implementation.Implementation;
import org.assertj.core.internal.bytebuddy.implementation.bytecode.StackManipulation;
import org.assertj.core.internal.bytebuddy.implementation.bytecode.StackSize;

import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;

import app.descriptor.r_2;

/**
 * Lombok builds a constructor taking value and makes equality depend on value alone.
 */
@RequiredArgsConstructor
@EqualsAndHashCode
public class StringConstantLoader implements StackManipulation {
    /**
     * 常量值
     */
    public final String value;

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Passes value to visitor.r and reports the stack growing by a single slot.
     */
    @Override
    public StackManipulation.Size apply(r_2 visitor, Implementation.Context implementationContext) {
        visitor.r(value);
        return StackSize.SINGLE.toIncreasingSize();
    }
}
