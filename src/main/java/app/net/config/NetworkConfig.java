package app.net.config;

/**
 * 网络模块配置标记（CoreModule 实现）。
 */
public interface NetworkConfig {
}
