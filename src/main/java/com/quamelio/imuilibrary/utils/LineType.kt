/*
 * Names two chart kinds, a line graph and a bar chart.
 */
package com.quamelio.imuilibrary.utils

enum class LineType {
    LINE_GRAPH,
    BAR_CHART,
}
