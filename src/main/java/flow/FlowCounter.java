package flow;

public class FlowCounter {
}
