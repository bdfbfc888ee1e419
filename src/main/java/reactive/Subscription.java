package reactive;

/**
 * 订阅，通过Subscription 请求数据、取消订阅
 */
public interface Subscription {

    /** 开启流订阅消费 */
    void request(long n);

    /** 取消订阅 */
    void cancel();

}
