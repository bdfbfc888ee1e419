/*
 * Models JVM type descriptors such as I, [J, Ljava/lang/String; and (IJ)V, and builds descriptor
 * text from reflection objects. A primitive is a shared constant whose chars field is null and
 * whose offset packs its descriptor character and size. Array, object and method types instead
 * point into a char array by offset and length. getTypeAt is the parser the other methods end in,
 * and appendDescriptor goes the other way, from Class to text.
 */
package app.descriptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class JvmType {
    // 基本类型：offset 的最高字节为描述符字符，最低字节为所占大小
    public static final JvmType BOOLEAN = new JvmType(1, null, 1509950721, 1);
    public static final JvmType BYTE = new JvmType(3, null, 1107297537, 1);
    public static final JvmType CHAR = new JvmType(2, null, 1124075009, 1);
    public static final JvmType DOUBLE = new JvmType(8, null, 1141048066, 1);
    public static final JvmType FLOAT = new JvmType(6, null, 1174536705, 1);
    public static final JvmType INT = new JvmType(5, null, 1224736769, 1);
    public static final JvmType LONG = new JvmType(7, null, 1241579778, 1);
    public static final JvmType SHORT = new JvmType(4, null, 1392510721, 1);
    public static final JvmType VOID = new JvmType(0, null, 1443168256, 1);
    /**
     * Null for the primitive constants; otherwise the descriptor text this type is a slice of,
     * taken as passed in by getTypeAt.
     */
    public final char[] chars;
    /**
     * Number of chars in the slice; for object types it excludes the surrounding L and ;.
     */
    public final int length;
    /**
     * For slices, the start index into chars. For primitives it is a packed value: appendTo reads
     * the top byte and getSize reads the low byte.
     */
    public final int offset;
    /**
     * 0 to 8 are the primitives in the order getClassName lists them, 9 marks arrays, 10 object
     * types, and getTypeAt uses 11 for any unrecognized leading character.
     */
    public final int sort;

    public JvmType(int sort, char[] chars, int offset, int length) {
        this.sort = sort;
        this.chars = chars;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Makes two passes: the first counts arguments up to ')' to size the array, and the second
     * parses each one with getTypeAt. Example: (I[JLjava/lang/Object;)V gives a count of 3 and the
     * types I, [J and java/lang/Object.
     */
    public static JvmType[] parseArgumentTypes(String descriptor) {
        char[] charArray = descriptor.toCharArray();
        int pos = 1;
        int count = 0;
        while (true) {
            int next = pos + 1;
            char c = charArray[pos];
            if (c == ')') {
                int index = 0;
                JvmType[] types = new JvmType[count];
                int typePos = 1;
                while (charArray[typePos] != ')') {
                    JvmType typeAt = getTypeAt(charArray, typePos);
                    types[index] = typeAt;
                    // Object types add 2 because their length leaves out the L and ;. Primitive
                    // and array lengths already cover the whole descriptor.
                    typePos += typeAt.length + (typeAt.sort == 10 ? 2 : 0);
                    index++;
                }
                return types;
            } else if (c == 'L') {
                while (true) {
                    pos = next + 1;
                    if (charArray[next] == ';') {
                        break;
                    }
                    next = pos;
                }
                count++;
            } else {
                // A '[' is not counted on its own, because the element type after it is counted
                // instead.
                if (c != '[') {
                    count++;
                }
                pos = next;
            }
        }
    }

    public static int getArgumentsAndReturnSize(String descriptor) {
        int pos = 1;
        int argumentsSize = 1;
        while (true) {
            int next = pos + 1;
            char charAt = descriptor.charAt(pos);
            if (charAt == ')') {
                char returnChar = descriptor.charAt(next);
                int shifted = argumentsSize << 2;
                return shifted | (returnChar == 'V' ? 0 : (returnChar == 'D' || returnChar == 'J') ? 2 : 1);
            } else if (charAt == 'L') {
                while (true) {
                    pos = next + 1;
                    if (descriptor.charAt(next) == ';') {
                        break;
                    }
                    next = pos;
                }
                argumentsSize++;
                continue;
            } else if (charAt == '[') {
                while (true) {
                    char elementChar = descriptor.charAt(next);
                    if (elementChar != '[') {
                        if (elementChar == 'D' || elementChar == 'J') {
                            argumentsSize--;
                        }
                        break;
                    }
                    next++;
                }
            } else if (charAt == 'D' || charAt == 'J') {
                argumentsSize += 2;
            } else {
                argumentsSize++;
            }
            pos = next;
        }
    }

    /**
     * Constructors always get a V return, so a constructor taking (int, String) gives
     * (ILjava/lang/String;)V.
     */
    public static String getConstructorDescriptor(Constructor<?> constructor) {
        Class<?>[] parameterTypes = constructor.getParameterTypes();
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (int i = 0; i < parameterTypes.length; i++) {
            appendDescriptor(sb, parameterTypes[i]);
        }
        sb.append(")V");
        return sb.toString();
    }

    public static String getDescriptorOf(Class<?> cls) {
        StringBuilder sb = new StringBuilder();
        appendDescriptor(sb, cls);
        return sb.toString();
    }

    public static void appendDescriptor(StringBuilder sb, Class<?> cls) {
        while (true) {
            if (cls.isPrimitive()) {
                sb.append(cls == Integer.TYPE ? 'I' : cls == Void.TYPE ? 'V' : cls == Boolean.TYPE ? 'Z' : cls == Byte.TYPE ? 'B' : cls == Character.TYPE ? 'C' : cls == Short.TYPE ? 'S' : cls == Double.TYPE ? 'D' : cls == Float.TYPE ? 'F' : 'J');
                return;
            } else if (cls.isArray()) {
                sb.append('[');
                cls = cls.getComponentType();
            } else {
                sb.append('L');
                // Class.getName separates packages with dots and nested classes with $; only the
                // dots become slashes.
                String name = cls.getName();
                int length = name.length();
                for (int i = 0; i < length; i++) {
                    char charAt = name.charAt(i);
                    if (charAt == '.') {
                        charAt = '/';
                    }
                    sb.append(charAt);
                }
                sb.append(';');
                return;
            }
        }
    }

    public static String getInternalNameOf(Class<?> cls) {
        // For an array class, getName already yields text such as [Ljava.lang.String;, which
        // becomes [Ljava/lang/String;.
        return cls.getName().replace('.', '/');
    }

    public static String getMethodDescriptor(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (int i = 0; i < parameterTypes.length; i++) {
            appendDescriptor(sb, parameterTypes[i]);
        }
        sb.append(')');
        appendDescriptor(sb, method.getReturnType());
        return sb.toString();
    }

    public static JvmType getType(String str) {
        return getTypeAt(str.toCharArray(), 0);
    }

    public static JvmType getMethodType(String str) {
        char[] charArray = str.toCharArray();
        return new JvmType(charArray[0] == '[' ? 9 : 10, charArray, 0, charArray.length);
    }

    /**
     * Skips argument descriptors up to ')' without counting them, then parses the character after
     * it; a '[' is simply stepped over and its element is skipped on the next pass.
     */
    public static JvmType getReturnTypeOf(String descriptor) {
        char[] charArray = descriptor.toCharArray();
        int pos = 1;
        while (true) {
            int next = pos + 1;
            char c = charArray[pos];
            if (c == ')') {
                return getTypeAt(charArray, next);
            }
            if (c == 'L') {
                while (true) {
                    pos = next + 1;
                    if (charArray[next] == ';') {
                        break;
                    }
                    next = pos;
                }
            } else {
                pos = next;
            }
        }
    }

    public static JvmType getTypeFromString(String str) {
        return getTypeAt(str.toCharArray(), 0);
    }

    public static JvmType getTypeAt(char[] chars, int index) {
        char c = chars[index];
        if (c == 'F') {
            return FLOAT;
        }
        switch (c) {
            case 'B':
                return BYTE;
            case 'C':
                return CHAR;
            case 'D':
                return DOUBLE;
            default:
                if (c == 'I') {
                    return INT;
                }
                if (c != 'J') {
                    if (c == 'L') {
                        // Example: for Ljava/lang/Object; at index 0, end stops at 17, so the type
                        // spans offset 1 and length 16, the internal name alone.
                        int end = 1;
                        while (chars[index + end] != ';') {
                            end++;
                        }
                        return new JvmType(10, chars, index + 1, end - 1);
                    } else if (c != 'S') {
                        if (c != 'V') {
                            if (c != 'Z') {
                                if (c != '[') {
                                    // Any other leading character, including the '(' of a method
                                    // descriptor, becomes sort 11 covering the rest of the array.
                                    return new JvmType(11, chars, index, chars.length - index);
                                }
                                int typeLength = 1;
                                while (true) {
                                    char elementChar = chars[index + typeLength];
                                    if (elementChar != '[') {
                                        if (elementChar == 'L') {
                                            typeLength++;
                                            while (chars[index + typeLength] != ';') {
                                                typeLength++;
                                            }
                                        }
                                        return new JvmType(9, chars, index, typeLength + 1);
                                    }
                                    typeLength++;
                                }
                            }
                            return BOOLEAN;
                        } else {
                            return VOID;
                        }
                    }
                    return SHORT;
                }
                return LONG;
        }
    }

    public JvmType[] getArgumentTypes() {
        return parseArgumentTypes(getDescriptor());
    }

    public String getClassName() {
        switch (this.sort) {
            case 0:
                return "void";
            case 1:
                return "boolean";
            case 2:
                return "char";
            case 3:
                return "byte";
            case 4:
                return "short";
            case 5:
                return "int";
            case 6:
                return "float";
            case 7:
                return "long";
            case 8:
                return "double";
            case 9:
                StringBuilder sb = new StringBuilder(getElementType().getClassName());
                for (int dimensions = getDimensions(); dimensions > 0; dimensions--) {
                    sb.append("[]");
                }
                return sb.toString();
            case 10:
                return new String(this.chars, this.offset, this.length).replace('/', '.');
            default:
                return null;
        }
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JvmType)) {
            return false;
        }
        JvmType jvmType = (JvmType) obj;
        if (this.sort != jvmType.sort) {
            return false;
        }
        // Primitives are equal by sort alone. Sorts from 9 up must also match character by
        // character over their slices, even when the slices lie in different arrays.
        if (this.sort >= 9) {
            int len = this.length;
            if (len != jvmType.length) {
                return false;
            }
            int pos = this.offset;
            int otherPos = jvmType.offset;
            int end = len + pos;
            while (pos < end) {
                if (this.chars[pos] != jvmType.chars[otherPos]) {
                    return false;
                }
                pos++;
                otherPos++;
            }
        }
        return true;
    }

    public String getDescriptor() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }

    public final void appendTo(StringBuilder sb) {
        char[] charArray = this.chars;
        // Primitives emit the top byte of offset as their single descriptor character. Object
        // types are wrapped again in L and ; because the slice holds only the internal name.
        // Arrays and the other sorts copy their slice as it is.
        if (charArray == null) {
            sb.append((char) ((this.offset & (-16777216)) >>> 24));
        } else if (this.sort == 10) {
            sb.append('L');
            sb.append(this.chars, this.offset, this.length);
            sb.append(';');
        } else {
            sb.append(charArray, this.offset, this.length);
        }
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Matches equals: only sorts from 9 up fold in their characters, each step adding the char
        // and then multiplying by 17.
        int hash = this.sort * 13;
        if (this.sort >= 9) {
            int pos = this.offset;
            int end = this.length + pos;
            while (pos < end) {
                hash = (hash + this.chars[pos]) * 17;
                pos++;
            }
        }
        return hash;
    }

    public int getDimensions() {
        // Counts leading '[' from the slice start. It begins at 1 on the assumption that the first
        // character is '[', so it fits only array types.
        int i = 1;
        while (this.chars[this.offset + i] == '[') {
            i++;
        }
        return i;
    }

    public JvmType getElementType() {
        return getTypeAt(this.chars, this.offset + getDimensions());
    }

    public String getInternalName() {
        return new String(this.chars, this.offset, this.length);
    }

    public JvmType getReturnType() {
        return getReturnTypeOf(getDescriptor());
    }

    public int getSize() {
        // Primitives read their size from the low byte of offset; every other type reports 1.
        if (this.chars == null) {
            return this.offset & 0xff;
        }
        return 1;
    }

    public int getSort() {
        return this.sort;
    }

    @Override // java.lang.Object
    public String toString() {
        return getDescriptor();
    }
}
