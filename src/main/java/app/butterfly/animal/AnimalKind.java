package app.butterfly.animal;

/**
 * 动画角色类型
 */
public enum AnimalKind {
    // 蝴蝶
    Butterfly,
    // 动物
    Animal,
    // 蝴蝶和动物
    All,
    // 空值, 不做任何处理
    Null
}
