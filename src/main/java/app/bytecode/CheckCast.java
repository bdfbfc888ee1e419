/*
 * Byte Buddy stack manipulation that emits one CHECKCAST instruction against a fixed, erased
 * reference type. The factory of rejects primitive types and erases generic ones before
 * construction. apply writes the instruction through the ASM visitor. equals, hashCode and
 * canEqual compare instances by the stored type alone.
 */
package app.bytecode;

import net.bytebuddy.description.type.TypeDefinition;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.implementation.Implementation;
import net.bytebuddy.implementation.bytecode.StackManipulation;
import net.bytebuddy.implementation.bytecode.StackSize;

import net.bytebuddy.jar.asm.MethodVisitor;

public class CheckCast implements StackManipulation {


    /**
     * Erased target type; its internal name is what apply writes into the instruction.
     */
    public final TypeDescription typeDescription;

    public CheckCast(TypeDescription typeDescription) {
        this.typeDescription = typeDescription;
    }

    /**
     * Prefer this to the constructor: it throws IllegalArgumentException for a primitive such as
     * int, and it stores the erasure, so List<String> is kept as List.
     */
    public static StackManipulation of(TypeDefinition typeDescription) {
        if (typeDescription.isPrimitive()) {
            throw new IllegalArgumentException("Cannot cast to primitive type: " + typeDescription);
        }
        return new CheckCast(typeDescription.asErasure());
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public boolean canEqual(Object obj) {
        return obj instanceof CheckCast;
    }

    @Override
    public StackManipulation.Size apply(MethodVisitor methodVisitor, Implementation.Context implementationContext) {
        // 192 is the CHECKCAST opcode
        methodVisitor.visitTypeInsn(192, typeDescription.getInternalName());
        // The net stack change is zero: the cast pops one reference and pushes that same reference
        // back as the target type.
        return StackSize.ZERO.toIncreasingSize();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CheckCast)) {
            return false;
        }
        final CheckCast other = (CheckCast) o;
        // Through canEqual a subclass can refuse equality in both directions, which keeps equals
        // symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        Object this$typeDescription = this.typeDescription;
        Object other$typeDescription = other.typeDescription;
        if (this$typeDescription == null) {
            if (other$typeDescription == null) {
                return true;
            }
        } else if (this$typeDescription.equals(other$typeDescription)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $typeDescription = this.typeDescription;
        // With a null type the result is 1*59+43 = 102; otherwise it is 59 plus the type's hash
        // code.
        result = result * PRIME + (($typeDescription == null) ? 43 : $typeDescription.hashCode());
        return result;
    }
}
