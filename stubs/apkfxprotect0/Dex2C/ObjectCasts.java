package apkfxprotect0.Dex2C;

public class ObjectCasts {
}
