package reactive;

/** Subscriber消费者，事件的消费者 */
public interface Subscriber<T> {

    /** 执行onSubscribe 则 先注册 订阅  */
    public void onSubscribe(Subscription s);

    /**
     * 消费 事件
     * @param t 需要被消费的事件
     */
    public void onNext(T t);

    /**
     * 订阅事件流中 报错 的回调事件
     */
    public void onError(Throwable t);

    /**
     * 订阅事件流中 完成 的回调事件
     */
    public void onComplete();

}
