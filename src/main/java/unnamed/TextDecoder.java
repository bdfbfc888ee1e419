package unnamed;

public class TextDecoder {
}
