package flow;

public class FlowState {
}
