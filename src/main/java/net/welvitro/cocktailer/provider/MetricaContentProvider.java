package net.welvitro.cocktailer.provider;

/**
 * Content provider inheritor.
 */

public class MetricaContentProvider extends com.yandex.metrica.MetricaContentProvider {
}
