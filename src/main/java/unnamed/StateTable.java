package unnamed;

public class StateTable {
}
