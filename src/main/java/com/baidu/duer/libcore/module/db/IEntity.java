/*
 * Marker type extending Serializable; Builder.addEntity accepts only classes implementing it.
 */
package com.baidu.duer.libcore.module.db;

import java.io.Serializable;

public interface IEntity extends Serializable {

}
