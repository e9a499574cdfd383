package cn.com.ixratra.sepreader.activity;

/**
 * 设置中的“使用指南”：与新功能介绍相同的四页引导
 */
public class GuideActivity extends NewFunctionActivity {
}
