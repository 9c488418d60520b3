package com.dradevel.wenduji.models;

import java.io.Serializable;

/**
 * 模型基类
 */

public abstract class BaseModel implements Serializable {

}
