package apkfxprotect0.hidden;

public class Hidden0 {
}
