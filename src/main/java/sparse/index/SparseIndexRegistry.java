package sparse.index;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Registro de pares chave/valor inteiros sobre um {@link SparseIntArray}; os itens de uma lista
 * são convertidos em inteiros por {@link #mapValue(Object)}.
 */
public abstract class SparseIndexRegistry {
    public SparseIntArray indices;
    public boolean chained;
    public boolean singleRegister;

    /**
     * Mapeia um item não nulo da lista para um inteiro.
     */
    public abstract int mapValue(Object object);

    public SparseIndexRegistry withEntry(int key, int value) {
        chained = true;
        rejectRegisterMode(singleRegister);
        put(key, value);
        return this;
    }



    public final void put(int key, int value) {
        if (indices == null) {
            indices = new SparseIntArray();
        }
        indices.put(key, value);
    }

    public final int get(int key) {
        return indices.get(key, -404);
    }

    public final void rejectRegisterMode(boolean chained) {
        if (chained) {
            throw new RuntimeException("Don't mess two register mode");
        }
    }

    public final int resolveAt(List items, int index) {
        Object object = items.get(index);
        if (object != null) {
            return mapValue(object);
        }
        return -255;
    }
}
